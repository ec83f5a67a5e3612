// Stand-in for the in-app billing inventory: the billing stand-in sells nothing, so it holds no
// purchase.
package util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
