// Stand-in for the host API: annotations on bean members.
package com.torrazo.sopcmodel.beanelement;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class BeanElementAnnotation
{
    /** Marks a bean accessor that is not a parameter of the element. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface NotAParameter
    {
    }
}
