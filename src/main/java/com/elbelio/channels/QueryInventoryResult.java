/*
 * Inventory query result that extends CommonResult with the queried SkuType value and a list of
 * store items. The list stays null until setInventory is called, and it is serialized alongside
 * the code and message.
 */
package com.elbelio.channels;

import java.util.List;

public class QueryInventoryResult extends CommonResult {
    private int skuType;
    private List<StoreItemInfo> inventory;

    public QueryInventoryResult(int skuType, int retCode, String message) {
        super(retCode, message);
        this.skuType = skuType;
    }

    public List<StoreItemInfo> getInventory() {
        return inventory;
    }

    public void setInventory(List<StoreItemInfo> inventory) {
        this.inventory = inventory;
    }

    public int getSkuType() {
        return skuType;
    }

    public void setSkuType(int skuType) {
        this.skuType = skuType;
    }
}
