/*
 * Holds one purchase record, all fields public, mutable and set once by the constructor: whether
 * it needs consuming, its sku, a restored flag, nomer and payment_id.
 */
package com.jalrorel.game.farmfrenzy.freemium;

class invItemYoo
{
    invItemYoo(boolean needConsum, String sku, boolean isRestored, int nomer, String payment_id)
    {
        this.needConsum = needConsum;
        this.sku = sku;
        this.isRestored = isRestored;
        this.nomer = nomer;
        this.payment_id = payment_id;
    }

    public boolean needConsum;
    public String sku;
    public boolean isRestored;
    public int nomer;
    public String payment_id;
}
