package nl.fenbera.tsarbunker.build;

/** One chunk of server-thread work, run under the shared block budget. */
public interface BlockJob {

    /** Do at most {@code budget} units of work; returns the units actually used. */
    int run(int budget);

    /** True once the job has nothing left to do. */
    boolean done();

    /** Stop early and release whatever the job was holding. */
    default void stop() {}
}
