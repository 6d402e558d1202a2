/*
 * Supplies JavaBeans introspection data for a bean class that a static initializer loads by name
 * once: a descriptor with a display name, three property descriptors each bound to a read and a
 * write method, and icons chosen by type. Its strings pass through the file's character-transform
 * helper before they reach the bean APIs.
 */
package com.elrorio.inet.pop;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class PopBeanInfo extends SimpleBeanInfo {

    String iconName1 = decode("");
    String iconName2 = decode("");
    String iconName3;
    String iconName4;
    private static final Class beanClass;
    static Class beanClassCache;

    static {
        // beanClassCache has no initializer, so on this first pass it is null and the class is
        // loaded by name; the else branch only reuses a value already stored.
        Class cache = beanClassCache;
        if (cache == null) {
            cache =
                    loadClass(decode(""));
            beanClassCache = cache;
        } else {
            cache = beanClassCache;
        }
        beanClass = cache;
    }

    /**
     * {@inheritDoc}
     */
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor descriptor = new BeanDescriptor(beanClass);
        descriptor.setDisplayName(decode(""));
        return descriptor;
    }

    /**
     * {@inheritDoc}
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        // Each PropertyDescriptor looks up the named read and write methods on beanClass; if any
        // lookup fails, the trace is printed and null is returned, which tells the Introspector to
        // fall back to automatic analysis.
        try {
            PropertyDescriptor firstProperty =
                    new PropertyDescriptor(decode(""), beanClass, decode(""), decode(""));
            PropertyDescriptor secondProperty =
                    new PropertyDescriptor(decode(""), beanClass, decode(""), decode(""));
            PropertyDescriptor thirdProperty =
                    new PropertyDescriptor(decode(""), beanClass, decode(""), decode(""));
            return new PropertyDescriptor[] {firstProperty, secondProperty, thirdProperty};

        } catch (IntrospectionException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    public Image getIcon(int iconType) {
        // Each icon type maps to one name field; a null name returns null instead of calling
        // loadImage, and unknown types also return null.
        switch (iconType) {
            case BeanInfo.ICON_COLOR_16x16:
                if (iconName1 == null) {
                    return null;
                } else {
                    return super.loadImage(iconName1);
                }
            case BeanInfo.ICON_COLOR_32x32:
                if (iconName2 == null) {
                    return null;
                } else {
                    return super.loadImage(iconName2);
                }
            case BeanInfo.ICON_MONO_16x16:
                if (iconName3 == null) {
                    return null;
                } else {
                    return super.loadImage(iconName3);
                }
            case BeanInfo.ICON_MONO_32x32:
                if (iconName4 == null) {
                    return null;
                } else {
                    return super.loadImage(iconName4);
                }
            default:
                return null;
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an error so it can be thrown from the static
     * initializer, keeping the original message.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException error) {
            throw new NoClassDefFoundError(error.getMessage());
        }
    }

    // decodes an obfuscated string literal
    private static String decode(String s) {
        // XORs each char with a key picked by position modulo 5, e.g. index 7 gives 7 % 5 = 2 and
        // key 32; applying it twice restores the input, and the length never changes.
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars);
    }
}
