// Stand-in for the host API: the class of a system element, from which instances are made.
package com.torrazo.entityinterfaces;

import java.io.File;
import java.util.Collection;

public interface IElementClass<T>
{
    String getName();
    Collection<File> getSourceFiles();
    <E> E getExtension(Class<E> clazz);
    /** A new instance of this class, as the host makes one. */
    T createInstance();
}
