/*
 * Provides JavaBeans introspection data for a bean class that the static initializer loads by
 * name. The descriptor, the three property descriptors and the icon resource names all come from
 * strings passed through the local decrypt. Only the two colour icon names are set, so requests
 * for mono icons return null.
 */
package com.elrorio.inet.smtp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class SmtpBeanInfo extends SimpleBeanInfo
{

    /**
     * Set once in the static initializer and shared by the bean and property descriptors.
     */
    private static Class beanClass;
    private static String iconColor16Name;
    private static String iconColor32Name;
    private static String iconMono16Name;
    private static String iconMono32Name;
    /**
     * Holds the loaded class so that the name lookup in the static initializer happens only once.
     */
    static Class cachedClass;

    public SmtpBeanInfo()
    {
    }

    public BeanDescriptor getBeanDescriptor()
    {
        BeanDescriptor beandescriptor = new BeanDescriptor(beanClass);
        beandescriptor.setDisplayName(decrypt(""));
        return beandescriptor;
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            // Each descriptor pairs a property name with explicit getter and setter names; if any
            // of these methods is missing on beanClass, an IntrospectionException is raised.
            PropertyDescriptor propertydescriptor = new PropertyDescriptor(decrypt(""), beanClass, decrypt(""), decrypt(""));
            PropertyDescriptor propertydescriptor1 = new PropertyDescriptor(decrypt(""), beanClass, decrypt(""), decrypt(""));
            PropertyDescriptor propertydescriptor2 = new PropertyDescriptor(decrypt(""), beanClass, decrypt(""), decrypt(""));
            return new PropertyDescriptor[] {
                propertydescriptor, propertydescriptor1, propertydescriptor2
            };
        }
        catch(IntrospectionException introspectionexception)
        {
            introspectionexception.printStackTrace();
        }
        // Returning null from a SimpleBeanInfo method tells the Introspector to fall back to
        // reflection for properties.
        return null;
    }

    public Image getIcon(int iconType)
    {
        // An unknown icon type, or one whose resource name is null, gives null; loadImage reads
        // the resource relative to this class.
        switch(iconType)
        {
        case ICON_COLOR_16x16:
            return iconColor16Name != null ? loadImage(iconColor16Name) : null;

        case ICON_COLOR_32x32:
            return iconColor32Name != null ? loadImage(iconColor32Name) : null;

        case ICON_MONO_16x16:
            return iconMono16Name != null ? loadImage(iconMono16Name) : null;

        case ICON_MONO_32x32:
            return iconMono32Name != null ? loadImage(iconMono32Name) : null;
        }
        return null;
    }

    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            // Turning the checked exception into NoClassDefFoundError lets the static initializer
            // fail with an Error instead of needing a try block.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * The same position-keyed XOR scheme as Smtp.decrypt, using a different set of five values.
     */
    private static String decrypt(String s)
    {
        char ac[] = s.toCharArray();
        int j = ac.length;
        for(int i = 0; i < j; i++)
        ac[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 79 : 110 : 52 : 127 : 21;

        return new String(ac);
    }

    static 
    {
        // With stateFlag false, the class is loaded once and cached in cachedClass; with stateFlag
        // true, the existing cachedClass value is used as it is.
        Class class1 = SmtpResponseEvent.stateFlag ? cachedClass : (cachedClass == null ? (cachedClass = loadClass(decrypt(""))) : cachedClass);
        beanClass = class1;
        iconColor16Name = decrypt("");
        iconColor32Name = decrypt("");
    }
}
