package com.elrorio.inet.smtp;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class SmtpBeanInfo extends SimpleBeanInfo
{

    private static Class beanClass;
    private static String iconColor16Name;
    private static String iconColor32Name;
    private static String iconMono16Name;
    private static String iconMono32Name;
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
            PropertyDescriptor propertydescriptor = new PropertyDescriptor(decrypt(""), beanClass, decrypt(""), decrypt(""));
            PropertyDescriptor propertydescriptor1 = new PropertyDescriptor(decrypt(""), beanClass, decrypt(""), decrypt(""));
            PropertyDescriptor propertydescriptor2 = new PropertyDescriptor(decrypt(""), beanClass, decrypt(""), decrypt(""));
            PropertyDescriptor apropertydescriptor[] = {
                propertydescriptor, propertydescriptor1, propertydescriptor2
            };
            return apropertydescriptor;
        }
        catch(IntrospectionException introspectionexception)
        {
            introspectionexception.printStackTrace();
        }
        return null;
    }

    public Image getIcon(int i)
    {
        switch(i)
        {
        case 1:
            return iconColor16Name != null ? loadImage(iconColor16Name) : null;

        case 2:
            return iconColor32Name != null ? loadImage(iconColor32Name) : null;

        case 3:
            return iconMono16Name != null ? loadImage(iconMono16Name) : null;

        case 4:
            return iconMono32Name != null ? loadImage(iconMono32Name) : null;
        }
        return null;
    }

    static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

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
        Class class1 = SmtpResponseEvent.stateFlag ? cachedClass : (cachedClass == null ? (cachedClass = loadClass(decrypt(""))) : cachedClass);
        beanClass = class1;
        iconColor16Name = decrypt("");
        iconColor32Name = decrypt("");
    }
}
