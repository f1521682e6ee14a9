// Stand-in for the host API: the library's entry for one component class.
package com.torrazo.librarianinterfaces;

import java.io.File;
import java.util.Collection;

public interface ICatalogCard
{
    String getName();
    Collection<File> getSourceFiles();
}
