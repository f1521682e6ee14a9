// Stand-in for the host API: the element class of a bean, which makes its instances.
package com.torrazo.sopcmodel.beanelement;

import com.torrazo.entityinterfaces.IElementClass;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

public class BeanElementClass<T> implements IElementClass<T>
{
    private final Class<T> beanClass;

    public BeanElementClass(Class<T> beanClass)
    {
        this.beanClass = beanClass;
    }

    /** Constructs the bean with its element class and, for a module, runs its init. */
    public static <T> T newInstance(Class<T> beanClass)
    {
        return new BeanElementClass<T>(beanClass).createInstance();
    }

    public T createInstance()
    {
        try
        {
            T bean = beanClass.getConstructor(BeanElementClass.class).newInstance(this);
            if (bean instanceof BeanModule) ((BeanModule) bean).init();
            return bean;
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException("cannot construct " + beanClass.getName(), e);
        }
    }

    public String getName() { return beanClass.getSimpleName(); }
    public Collection<File> getSourceFiles() { return Collections.emptyList(); }
    public <E> E getExtension(Class<E> clazz) { return null; }
}
