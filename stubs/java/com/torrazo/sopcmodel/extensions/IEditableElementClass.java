// Stand-in for the host API: an element class extension telling whether its components should be shown for upgrade.
package com.torrazo.sopcmodel.extensions;

public interface IEditableElementClass
{
    boolean displayAsUpgrade();
}
