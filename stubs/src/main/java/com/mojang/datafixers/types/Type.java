// Stand-in for Mojang's DataFixerUpper (not the real library): a data type, only passed as null here.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
