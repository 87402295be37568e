/*
 * Supplies the constant 1073741823, which is Integer.MAX_VALUE shifted right by one.
 */
package handler.dispatch;

public final class IntLimit {
  public int maxValue(){
    return 2147483647 >> 1;
  }
}
