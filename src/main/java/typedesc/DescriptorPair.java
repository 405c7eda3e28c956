package typedesc;

/** Pairs a type with a string; {@link #toArray()} returns the type's descriptor and that string. */
public class DescriptorPair {
  public Class<?> type;
  public String suffix;

  public DescriptorPair(Class<?> type, String suffix) {
    this.type = type;
    this.suffix = suffix;
  }

  public String[] toArray() {
    return new String[] { TypeDescriptors.getDescriptor(type), suffix };
  }
}
