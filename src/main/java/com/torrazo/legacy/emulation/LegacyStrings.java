package com.torrazo.legacy.emulation;

/**
 * Message texts of the legacy bridge. Texts with {n} go through MessageFormat with the arguments
 * their callers pass; FAILED_TO_REFRESH_PTF goes through String.format with the file name and
 * the exit code.
 */
public class LegacyStrings
{
    public static final String NO_PTF = "The module has no PTF configuration.";

    public static final String ELABORATE_PORTS_FAILURE = "sopc_builder failed to elaborate the ports of the module.";

    public static final String QUIT_USING_CLASSPTFS = "This component is described by a legacy class.ptf; upgrade it to a component of the current kind.";

    /** {0} what is compared, {1} and {4} the two values, {2} and {3} where they come from. */
    public static final String INCONSISTENT_CLASS_PTF = "Inconsistent {0} in the class.ptf: the {2} gives {1} but the {3} gives {4}.";

    /** {0} the port type, {1} the port name, {2} and {3} the two interfaces using it. */
    public static final String DUPLICATE_PORT_NAMES_IN_CLASS_PTF = "The {0} port name {1} is used twice in the class.ptf, in {2} and in {3}.";

    /** {0} the port name, {1} how many times it is used. */
    public static final String DUPLICATE_PORT_NAMES_IN_CLASS_PTF_2 = "The port name {0} is used {1} times in the class.ptf.";

    public static final String FAILED_TO_REFRESH_PTF = "Failed to refresh %s: sopc_builder exited with code %d.";

    /** {0} the install.ptf file. */
    public static final String FAILED_TO_UPDATE_INSTALL_PTF_FORMAT = "Failed to update {0}.";
}
