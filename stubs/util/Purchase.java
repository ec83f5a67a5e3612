// Stand-in for an in-app billing purchase; the billing stand-in never makes one.
package util;

public class Purchase {
    private String sku;

    public String getSku() {
        return sku;
    }
}
