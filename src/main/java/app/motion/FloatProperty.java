package app.motion;

import util.AppUtils;

public abstract class FloatProperty<T> {
  public final int propertyType;
  public float minVisibleChange;
  public int valueIndex = -1;
  
  public FloatProperty(String name, int propertyType) {
    this.propertyType = propertyType;
    computeMinVisibleChange();
  }
  
  /**
   * Unknown types fall through to 1. The other types divide by AppUtils.thresholdRatio as it stands at
   * construction, so the static properties keep the value seen when they were created. For
   * example, pixelScale 2 makes type 2 give 0.001.
   */
  public float computeMinVisibleChange() {
    switch (propertyType) {
      default:
      case 1:
        minVisibleChange = 1f;
        break;
      case 2:
        minVisibleChange = 0.002f / AppUtils.thresholdRatio;
        break;
      case 3:
        minVisibleChange = 0.1f / AppUtils.thresholdRatio;
        break;
      case 4:
        minVisibleChange = 0.003921569f / AppUtils.thresholdRatio;
        break;
      
    }
    return minVisibleChange;
  }
  
  public FloatProperty(int propertyType, String name, int valueIndex) {
    this(name, propertyType);
    this.valueIndex = valueIndex;
  }
  
  public abstract float getValue(T object);
  
  public abstract void setValue(T object, float value);
}
