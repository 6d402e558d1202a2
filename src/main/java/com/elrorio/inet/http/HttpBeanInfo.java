package com.elrorio.inet.http;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * HttpBeanInfo provides the display name, property descriptors and icons of a bean.
 */
public class HttpBeanInfo
    extends SimpleBeanInfo
{
    private static Class beanClass;
    private static String icon1Path;
    private static String icon2Path;
    private static String icon3Path;
    private static String icon4Path;
    static Class cachedClass;

    public BeanDescriptor getBeanDescriptor()
    {
        BeanDescriptor descriptor = new BeanDescriptor(beanClass);
        descriptor.setDisplayName(decodeString(""));
        return descriptor;
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            PropertyDescriptor name = new PropertyDescriptor(decodeString(""), beanClass, decodeString(""), decodeString(""));
            PropertyDescriptor value = new PropertyDescriptor(decodeString(""), beanClass, decodeString(""), decodeString(""));
            PropertyDescriptor headerValue = new PropertyDescriptor(decodeString(""), beanClass, decodeString(""), decodeString(""));
            return new PropertyDescriptor[]{name, value, headerValue};
        }
        catch(IntrospectionException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public Image getIcon(int iconKind)
    {
        switch(iconKind)
        {
            case BeanInfo.ICON_COLOR_16x16:
                return (icon1Path != null ? loadImage(icon1Path) : null);
            case BeanInfo.ICON_COLOR_32x32:
                return (icon2Path != null ? loadImage(icon2Path) : null);
            case BeanInfo.ICON_MONO_16x16:
                return (icon3Path != null ? loadImage(icon3Path) : null);
            case BeanInfo.ICON_MONO_32x32:
                return (icon4Path != null ? loadImage(icon4Path) : null);

        }
        return null;
    }

    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static String decodeString(String s)
    {
        char chars[] = s.toCharArray();
        for(int i = 0; i < chars.length; i++)
            chars[i] ^= "/\004|rC".charAt(i % 5);

        return new String(chars);
    }

    static
    {
        if(!HttpHeader.strictMode && cachedClass == null)
            cachedClass = loadClass(decodeString(""));
        beanClass = cachedClass;
        icon1Path = decodeString("");
        icon2Path = decodeString("");
    }
}
