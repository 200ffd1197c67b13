/*
 * Holds a fixed table of six names, built like ShapeDataParser's KEYS.
 */
package shape;

import com.google.android.gms.internal.measurement.n4_2;

public abstract class ShapeLayerKeys {
  public static final n4_2 KEYS = n4_2.q("nm", "c", "o", "fillEnabled", "r", "hd");
}
