// Stand-in for the host API: reads and writes the PTF text format of an AltNode tree.
package com.torrazo.utilities.altNode;

import com.torrazo.utilities.AltString;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The text form is "KEY value { ... }" for a section and name = "value"; for an entry, with
 * comments from "#" to the end of the line. A parsed document is an unnamed root node whose
 * children are the top-level sections.
 */
public class AltNodePTF
{
    public static AltNode ptfFromString(String text)
    {
        AltNode root = new AltNode();
        Parser parser = new Parser(text);
        parser.parseBody(root, false);
        return root;
    }

    /** Reads a file path or a URL; null when it can't be read. */
    public static AltNode ptfFromFileOrURL(String fileOrURL)
    {
        try
        {
            byte[] data;
            if (fileOrURL.matches("^[a-zA-Z][a-zA-Z0-9+.-]+:/.*"))
            {
                try (InputStream in = new URL(fileOrURL).openStream())
                {
                    data = in.readAllBytes();
                }
            }
            else
            {
                data = Files.readAllBytes(Paths.get(fileOrURL));
            }
            return ptfFromString(new String(data, StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            return null;
        }
    }

    /** Writes a node; a root without a key is written as its children alone. */
    public static String toPTFString(AltNode node)
    {
        StringBuilder out = new StringBuilder();
        if (node.getKey() == null)
        {
            for (AltNode child : node.getChildren()) write(child, "", out);
        }
        else
        {
            write(node, "", out);
        }
        return out.toString();
    }

    private static void write(AltNode node, String indent, StringBuilder out)
    {
        if (node.getKind() == AltNode.ENTRY)
        {
            out.append(indent).append(node.getKey()).append(" = ").append(quote(node.getValue())).append(";\n");
            return;
        }
        out.append(indent).append(node.getKey());
        if (node.getValue() != null)
        {
            String value = node.getValue();
            out.append(' ').append(value.matches("[^\\s{}=;\"#]+") ? value : quote(value));
        }
        out.append('\n').append(indent).append("{\n");
        for (AltNode child : node.getChildren()) write(child, indent + "   ", out);
        out.append(indent).append("}\n");
    }

    private static String quote(String value)
    {
        return AltString.quote(value == null ? "" : value);
    }

    private static class Parser
    {
        private final String text;
        private int pos;
        private boolean lastWasQuoted;

        Parser(String text)
        {
            this.text = text;
        }

        void parseBody(AltNode node, boolean closed)
        {
            String token;
            while ((token = next()) != null)
            {
                if (token.equals("}") && !lastWasQuoted)
                {
                    if (closed) return;
                    throw new IllegalArgumentException("unexpected } at " + pos);
                }
                String name = token;
                String following = next();
                if ("=".equals(following))
                {
                    String value = next();
                    node.addChild(AltNode.createEntry(name, value));
                    int mark = pos;
                    if (!";".equals(next())) pos = mark;
                    continue;
                }
                AltNode section = new AltNode();
                section.setKey(name);
                if (!"{".equals(following))
                {
                    section.setValue(following);
                    following = next();
                }
                if (!"{".equals(following))
                {
                    throw new IllegalArgumentException("expected { after " + name + " at " + pos);
                }
                node.addChild(section);
                parseBody(section, true);
            }
            if (closed) throw new IllegalArgumentException("missing } at end of text");
        }

        private String next()
        {
            lastWasQuoted = false;
            while (pos < text.length())
            {
                char c = text.charAt(pos);
                if (Character.isWhitespace(c))
                {
                    pos++;
                }
                else if (c == '#')
                {
                    while (pos < text.length() && text.charAt(pos) != '\n') pos++;
                }
                else
                {
                    break;
                }
            }
            if (pos >= text.length()) return null;
            char c = text.charAt(pos);
            if ("{}=;".indexOf(c) >= 0)
            {
                pos++;
                return String.valueOf(c);
            }
            StringBuilder token = new StringBuilder();
            if (c == '"')
            {
                lastWasQuoted = true;
                for (pos++; pos < text.length() && text.charAt(pos) != '"'; pos++)
                {
                    if (text.charAt(pos) == '\\' && pos + 1 < text.length()) pos++;
                    token.append(text.charAt(pos));
                }
                pos++;
                return token.toString();
            }
            while (pos < text.length() && !Character.isWhitespace(text.charAt(pos)) && "{}=;\"#".indexOf(text.charAt(pos)) < 0)
            {
                token.append(text.charAt(pos++));
            }
            return token.toString();
        }
    }
}
