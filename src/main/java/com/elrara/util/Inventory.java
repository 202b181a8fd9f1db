/*
 * Keeps purchases by sku, so a second purchase of the same sku replaces the first, and
 * getAllOwnedSkus returns a new list in no fixed order.
 */
package com.elrara.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// The items that the user owns, by sku
public class Inventory
{
    private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

    void addPurchase(Purchase purchase)
    {
        mPurchases.put(purchase.getSku(), purchase);
    }

    public List<String> getAllOwnedSkus()
    {
        return new ArrayList<String>(mPurchases.keySet());
    }
}
