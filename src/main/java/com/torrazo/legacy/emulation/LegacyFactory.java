package com.torrazo.legacy.emulation;

import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.librarianinterfaces.ICatalogCard;
import com.torrazo.utilities.altNode.AltNode;
import com.torrazo.utilities.altNode.AltNodePTF;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Reads legacy component classes from their class.ptf files.
 */
public class LegacyFactory
{
    public static LegacyFactory create()
    {
        return new LegacyFactory();
    }

    /**
     * Gives a card for each CLASS section of the file, or none when the file can't be read. The
     * logger is not used.
     */
    public Collection<ICatalogCard> analyseFile(File classPtf, IMessageLogger logger)
    {
        List<ICatalogCard> cards = new ArrayList<ICatalogCard>();
        AltNode file = AltNodePTF.ptfFromFileOrURL(classPtf.getPath());
        if (file == null) return cards;
        for (AltNode classNode : file.getChildren(new String[]{"CLASS"}))
        {
            cards.add(new LegacyClass(classPtf, classNode));
        }
        return cards;
    }

    /**
     * The catalog card of a legacy class, which is also the element class its LegacyModules are
     * made from. Its only source file is the class.ptf.
     */
    public static class LegacyClass implements ICatalogCard, IElementClass<LegacyModule>
    {
        private final File classPtf;
        private final AltNode classNode;

        LegacyClass(File classPtf, AltNode classNode)
        {
            this.classPtf = classPtf;
            this.classNode = classNode;
        }

        public String getName()
        {
            return classNode.getValue();
        }

        public Collection<File> getSourceFiles()
        {
            return Collections.singletonList(classPtf);
        }

        public <E> E getExtension(Class<E> clazz)
        {
            return null;
        }

        public LegacyModule createInstance()
        {
            return new LegacyModule(this, classNode);
        }
    }
}
