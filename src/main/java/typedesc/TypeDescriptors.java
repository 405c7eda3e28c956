/*
 * Maps a Java Class to a descriptor string in two variants: getDescriptor keeps each reference
 * class's own name, while getCastDescriptor keeps only String and turns every other non-array
 * class into Object. Both test void and the eight primitives first, then arrays, then any
 * remaining class. An array's descriptor is a fixed prefix plus its component's descriptor, taken
 * from getDescriptor in both variants, so component classes keep their names even in the cast
 * variant. Each fixed piece comes from AcceleratorManager.decode.
 */
package typedesc;

import codec.AcceleratorManager;

public class TypeDescriptors {
  /**
   * Builds a descriptor suitable for casting to the given Java type. String keeps its own class
   * name, any other non-array class is described as Object.
   */
  public static String getCastDescriptor(Class<?> type) {
    String descriptor;

    // Class objects for primitives and void are singletons, so comparing with == is enough.
    if (type == void.class) {
      descriptor = AcceleratorManager.decode(new byte[] {}, new byte[] {});
    } else if (type == boolean.class) {
      descriptor = AcceleratorManager.decode(new byte[] {}, new byte[] {});
    } else if (type == byte.class) {
      descriptor = AcceleratorManager.decode(new byte[] {}, new byte[] {});
    } else if (type == char.class) {
      descriptor = AcceleratorManager.decode(new byte[] {}, new byte[] {});
    } else if (type == short.class) {
      descriptor = AcceleratorManager.decode(new byte[] {}, new byte[] {});
    } else if (type == int.class) {
      descriptor = AcceleratorManager.decode(new byte[] {}, new byte[] {});
    } else if (type == long.class) {
      descriptor = AcceleratorManager.decode(new byte[] {}, new byte[] {});
    } else if (type == float.class) {
      descriptor = AcceleratorManager.decode(new byte[] {}, new byte[] {});
    } else if (type == double.class) {
      descriptor = AcceleratorManager.decode(new byte[] {}, new byte[] {});
    } else if (type.isArray()) {
      // Each call removes one dimension: for int[][] it recurses on int[], then on int.
      descriptor = AcceleratorManager.decode(new byte[] {}, new byte[] {}) +
              getDescriptor(type.getComponentType());
    } else {
      // Only String itself matches; subclasses and interfaces such as CharSequence become Object.
      Class<?> actualAssignableClass = type == String.class ? type : Object.class;
      // getName gives a dotted binary name such as java.lang.String; dots become slashes, and a
      // nested class's '$' stays.
      descriptor = AcceleratorManager.decode(new byte[] {}, new byte[] {}) +
              actualAssignableClass.getName().replace('.', '/') +
              AcceleratorManager.decode(new byte[] {}, new byte[] {});
    }

    return descriptor;
  }

  /**
   * Builds a descriptor suitable for accessing a field/method/etc with given Java type.
   */
  public static String getDescriptor(Class<?> type) {
    String descriptor;

    if (type == void.class) {
      descriptor = AcceleratorManager.decode(new byte[] {}, new byte[] {});
    } else if (type == boolean.class) {
      descriptor = AcceleratorManager.decode(new byte[] {}, new byte[] {});
    } else if (type == byte.class) {
      descriptor = AcceleratorManager.decode(new byte[] {}, new byte[] {});
    } else if (type == char.class) {
      descriptor = AcceleratorManager.decode(new byte[] {}, new byte[] {});
    } else if (type == short.class) {
      descriptor = AcceleratorManager.decode(new byte[] {}, new byte[] {});
    } else if (type == int.class) {
      descriptor = AcceleratorManager.decode(new byte[] {}, new byte[] {});
    } else if (type == long.class) {
      descriptor = AcceleratorManager.decode(new byte[] {}, new byte[] {});
    } else if (type == float.class) {
      descriptor = AcceleratorManager.decode(new byte[] {}, new byte[] {});
    } else if (type == double.class) {
      descriptor = AcceleratorManager.decode(new byte[] {}, new byte[] {});
    } else if (type.isArray()) {
      descriptor = AcceleratorManager.decode(new byte[] {}, new byte[] {}) +
              getDescriptor(type.getComponentType());
    } else {
      // Unlike the cast variant, every non-array class keeps its own name here.
      descriptor = AcceleratorManager.decode(new byte[] {}, new byte[] {}) +
              type.getName().replace('.', '/') +
              AcceleratorManager.decode(new byte[] {}, new byte[] {});
    }

    return descriptor;
  }
}
