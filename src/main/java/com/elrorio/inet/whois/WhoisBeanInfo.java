package com.elrorio.inet.whois;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo describing a bean class loaded by name.
 */
public class WhoisBeanInfo extends SimpleBeanInfo {
    /**
     * The class for which bean information is being retrieved
     */
    private static final Class beanClass;
    /**
     * Resource name of the 16x16 color icon
     */
    String color16Icon = unscramble("");
    /**
     * Resource name of the 32x32 color icon
     */
    String color32Icon = unscramble("");
    /**
     * Resource name of the 16x16 mono icon
     */
    String mono16Icon;
    /**
     * Resource name of the 32x32 mono icon
     */
    String mono32Icon;
    static Class cachedClass;

    static {
        Class tc = cachedClass;
        if (WhoisException.controlFlag == 0) {
            if (tc == null) {
                cachedClass = tc = loadClass(unscramble(""));
            } else {
                tc = cachedClass;
            }
        }

        beanClass = tc;
    }

    /**
     * Returns a bean descriptor.
     *
     * @return The BeanDescriptor object
     */
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(beanClass);
        bd.setDisplayName(unscramble(""));
        return bd;
    }

    /**
     * Returns an array of property descriptors
     *
     * @return An array with length 3, each element being a PropertyDescriptor
     * object describing a getter and a setter pair for one of this bean's properties,
     * or null if introspection fails.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor p1 = new PropertyDescriptor(unscramble(""), beanClass, unscramble(""), unscramble(""));
            PropertyDescriptor p2 = new PropertyDescriptor(unscramble(""), beanClass, unscramble(""), unscramble(""));
            PropertyDescriptor p3 = new PropertyDescriptor(unscramble(""), beanClass, unscramble(""), unscramble(""));
            return new PropertyDescriptor[]{p1, p2, p3};
        } catch (IntrospectionException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the icon image for the given icon type.
     *
     * @param iconType The icon type, one of the constants defined in java.beans.BeanInfo: <BR>
     *                 ICON_COLOR_16x16 - A common color icon size for toolbox and other glanceable uses <BR>
     *                 ICON_COLOR_32x32 - A common color icon size for ADI use <BR>
     *                 ICON_MONO_16x16 - A common mono icon size for toolbox and other glanceable uses <BR>
     *                 ICON_MONO_32x32 - A common mono icon size for ADI use
     * @return The image object for this icon, or null if no icon is available
     */
    public Image getIcon(int iconType) {
        int flag = WhoisException.controlFlag;
        switch (iconType) {
            case ICON_COLOR_16x16:
                return flag != 0 ? this.loadImage(this.color16Icon) : this.color16Icon != null ? this.loadImage(this.color16Icon) : null;
            case ICON_COLOR_32x32:
                return flag != 0 ? this.loadImage(this.color32Icon) : this.color32Icon != null ? this.loadImage(this.color32Icon) : null;
            case ICON_MONO_16x16:
                return flag != 0 ? this.loadImage(this.mono16Icon) : this.mono16Icon != null ? this.loadImage(this.mono16Icon) : null;
            case ICON_MONO_32x32:
                return flag != 0 ? this.loadImage(this.mono32Icon) : this.mono32Icon != null ? this.loadImage(this.mono32Icon) : null;
            default:
                return null;
        }
    }

    /**
     * A convenience method to load a class by name.
     *
     * @param name the name of the class to load
     * @return the Class instance
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static String unscramble(String s) {
        int i = 0;
        char[] c = s.toCharArray();

        for (int l = c.length; i < l; ++i) {
            c[i] ^= (char) switch (i % 5) {
                case 0:
                    yield 125;
                case 1:
                    yield 22;
                case 2:
                    yield 106;
                case 3:
                    yield 38;
                default:
                    yield 12;
            };
        }

        return new String(c);
    }
}
