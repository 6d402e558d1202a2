package com.elrorio.inet.mime;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/** <p>Java Bean Information class for the <code>QuickMime</code> Bean.</p> */

public class QuickMimeBeanInfo extends SimpleBeanInfo {
  /** Cached clazz for this java bean. */
  static Class cachedBeanClass = null;

  /** The java bean class object for this class. */
  private static Class beanClass = (cachedBeanClass != null)
    ? cachedBeanClass : (cachedBeanClass =
    loadClass(xorDecode("")));

  /** Name of the small color icon for this class. */
  private static String iconColor16 = xorDecode("");

  /** Name of the large color icon for this class. */
  private static String iconColor32 = xorDecode("");

  /** Name of the small monochrome icon for this class (not set). */
  private static String iconMono16;

  /** Name of the large monochrome icon for this class (not set). */
  private static String iconMono32;

  /**
   * Returns a <code>BeanDescriptor</code> for the <code>QuickMime</code>
   * java bean.
   *
   * @return the bean descriptor for the <code>QuickMime</code> java bean.
   */
  public BeanDescriptor getBeanDescriptor() {
    BeanDescriptor bd = new BeanDescriptor(beanClass);
    bd.setDisplayName(xorDecode(""));
    return bd;
  }

  /**
   * Return an array of property descriptors for the <code>QuickMime</code>
   * java bean.
   *
   * @return an array of <code>PropertyDescriptor</code> for the
   *  <code>QuickMime</code> java bean, or null if introspection fails.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      PropertyDescriptor firstDescriptor = new PropertyDescriptor(
        xorDecode(""), beanClass,
          xorDecode(""),
          xorDecode(""));
      PropertyDescriptor secondDescriptor = new PropertyDescriptor(
        xorDecode(""), beanClass,
          xorDecode(""),
          xorDecode(""));
      PropertyDescriptor thirdDescriptor = new PropertyDescriptor(
        xorDecode(""), beanClass,
          xorDecode(""),
          xorDecode(""));
      PropertyDescriptor fourthDescriptor = new PropertyDescriptor(
        xorDecode(""), beanClass,
          xorDecode(""),
          xorDecode(""));

      return new PropertyDescriptor[]{firstDescriptor, secondDescriptor, thirdDescriptor, fourthDescriptor};
    }
    catch (IntrospectionException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Return an <code>Image</code> for this java bean using the specified
   * iconType.
   *
   * @param iconType Should be one of the following:<br><br>
   * BeanInfo.ICON_COLOR_16x16 (java.beans.BeanInfo)  <br>
   * BeanInfo.ICON_COLOR_32x32 (java.beans.BeanInfo)  <br>
   * BeanInfo.ICON_MONO_16x16 (java.beans.BeanInfo)   <br>
   * BeanInfo.ICON_MONO_32x32 (java.beans.BeanInfo)   <br>
   *
   * @return an <code>Image</code> for this java bean, or null if none is set.
   */
  public Image getIcon(int iconType) {
    switch (iconType) {
    case ICON_COLOR_16x16:
      return (iconColor16 != null) ? loadImage(iconColor16) : null;
    case ICON_COLOR_32x32:
      return (iconColor32 != null) ? loadImage(iconColor32) : null;
    case ICON_MONO_16x16:
      return (iconMono16 != null) ? loadImage(iconMono16) : null;
    case ICON_MONO_32x32:
      return (iconMono32 != null) ? loadImage(iconMono32) : null;
    }
    return null;
  }

  /**
   * Return a class object for a validClassName.
   *
   * @param validClassName a valid fully-qualified class name.
   *
   * @return a <code>Class</code> object for the specified validClassName.
   *
   * @throws NoClassDefFoundError if the class cannot be found.
   */
  static Class loadClass(String validClassName) {
    try {
      return Class.forName(validClassName);
    }
    catch (ClassNotFoundException cnfe) {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }

  /**
   * Decode an XOR-encoded string.
   * @param input String to decode
   * @return The decoded string.
   */
  private static String xorDecode(String input) {
    char[] chars = input.toCharArray();
    int len = chars.length;
    char key = 0;
    for(int index=0;index<len;index++) {
      switch(index % 5) {
        case 0: key = 'v'; break;
        case 1: key = '\32'; break;
        case 2: key = '0'; break;
        case 3: key = '.'; break;
        case 4: key = '\27'; break;
      }
      chars[index] = (char)(chars[index] ^ key);
    }
    return new String(chars);
  }
}
