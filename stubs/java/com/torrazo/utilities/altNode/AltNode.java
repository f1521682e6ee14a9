// Stand-in for the host API: the host's PTF node tree, with only the members the legacy bridge calls.
package com.torrazo.utilities.altNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A node of a PTF tree: a key, a value and, for a section, ordered children. An entry
 * (name = "value";) has kind ENTRY, a section (KEY value { ... }) has kind SECTION. A path is a
 * list of elements separated by "/"; an element "KEY" selects the first child with that key,
 * "KEY value" or "KEY{value}" the child with that key and value.
 */
public class AltNode
{
    public static final int ENTRY   = 1;
    public static final int SECTION = 2;

    private String key;
    private String value;
    private int kind;
    private final List<AltNode> children = new ArrayList<AltNode>();

    public AltNode()
    {
        kind = SECTION;
    }

    /** A section from its header, "SLAVE s1" giving key SLAVE and value s1. */
    public AltNode(String keyAndValue)
    {
        this();
        String[] element = splitElement(keyAndValue);
        key = element[0];
        value = element[1];
    }

    /** A deep copy of another node. */
    public AltNode(AltNode other)
    {
        key = other.key;
        value = other.value;
        kind = other.kind;
        for (AltNode child : other.children)
        {
            children.add(new AltNode(child));
        }
    }

    static AltNode createEntry(String key, String value)
    {
        AltNode entry = new AltNode();
        entry.kind = ENTRY;
        entry.key = key;
        entry.value = value;
        return entry;
    }

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public int getKind() { return kind; }

    public AltNode getChild(int index)
    {
        return index < children.size() ? children.get(index) : null;
    }

    public AltNode[] getChildren()
    {
        return children.toArray(new AltNode[0]);
    }

    /** The children whose key is named in any of the comma-separated key lists. */
    public AltNode[] getChildren(String[] keyLists)
    {
        Set<String> keys = new HashSet<String>();
        for (String keyList : keyLists)
        {
            for (String k : keyList.split(","))
            {
                keys.add(k.trim());
            }
        }
        List<AltNode> result = new ArrayList<AltNode>();
        for (AltNode child : children)
        {
            if (keys.contains(child.key)) result.add(child);
        }
        return result.toArray(new AltNode[0]);
    }

    public AltNode getChild(String path)
    {
        AltNode node = this;
        for (String element : pathElements(path))
        {
            node = node.findChild(splitElement(element));
            if (node == null) return null;
        }
        return node;
    }

    public void addChild(AltNode child) { children.add(child); }
    public void removeChild(AltNode child) { children.remove(child); }

    public String getValue(String path)
    {
        AltNode node = getChild(path);
        return node == null ? null : node.value;
    }

    public String getValue(String path, String defaultValue)
    {
        String result = getValue(path);
        return result == null ? defaultValue : result;
    }

    public int getValueInt(String path)
    {
        return getValueInt(path, 0);
    }

    public int getValueInt(String path, int defaultValue)
    {
        String text = getValue(path);
        try
        {
            return text == null ? defaultValue : Integer.decode(text.trim());
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    public boolean getValueBoolean(String path)
    {
        return getValueBoolean(path, false);
    }

    /** "1" and "true" are true, "0" and "false" are false, anything else gives the default. */
    public boolean getValueBoolean(String path, boolean defaultValue)
    {
        String text = getValue(path);
        if (text == null) return defaultValue;
        text = text.trim();
        if (text.equals("1") || text.equalsIgnoreCase("true")) return true;
        if (text.equals("0") || text.equalsIgnoreCase("false")) return false;
        return defaultValue;
    }

    /** Sets the entry at the path, creating the sections on the way and the entry if missing. */
    public void setValue(String path, String newValue)
    {
        List<String> elements = pathElements(path);
        AltNode node = this;
        for (int i = 0; i < elements.size() - 1; i++)
        {
            String[] element = splitElement(elements.get(i));
            AltNode next = node.findChild(element);
            if (next == null)
            {
                next = new AltNode();
                next.key = element[0];
                next.value = element[1];
                node.children.add(next);
            }
            node = next;
        }
        String last = elements.get(elements.size() - 1);
        AltNode entry = node.findChild(splitElement(last));
        if (entry == null)
        {
            node.children.add(createEntry(last, newValue));
        }
        else
        {
            entry.value = newValue;
        }
    }

    public void setValue(String path, boolean newValue)
    {
        setValue(path, newValue ? "1" : "0");
    }

    public void setValue(String path, long newValue)
    {
        setValue(path, Long.toString(newValue));
    }

    private AltNode findChild(String[] element)
    {
        for (AltNode child : children)
        {
            if (element[0].equals(child.key) && (element[1] == null || element[1].equals(child.value)))
            {
                return child;
            }
        }
        return null;
    }

    private static List<String> pathElements(String path)
    {
        List<String> result = new ArrayList<String>();
        for (String element : path.split("/"))
        {
            if (!element.isEmpty()) result.add(element);
        }
        return result;
    }

    /** "KEY", "KEY value" or "KEY{value}" as {key, value or null}. */
    private static String[] splitElement(String element)
    {
        element = element.trim();
        int brace = element.indexOf('{');
        if (brace > 0 && element.endsWith("}"))
        {
            return new String[] { element.substring(0, brace).trim(), element.substring(brace + 1, element.length() - 1) };
        }
        int space = element.indexOf(' ');
        if (space > 0)
        {
            return new String[] { element.substring(0, space), element.substring(space + 1).trim() };
        }
        return new String[] { element, null };
    }
}
