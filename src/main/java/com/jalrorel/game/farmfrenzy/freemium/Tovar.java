/*
 * Holds a product with currency, name and description, and two prices kept both as numbers and as
 * strings. It is built either from a micro-unit amount or from decimal price strings.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class Tovar 
{
    public String name="";
    public String descr="";
    public String valuta;
    public double cenaSmall;
    public double cenaBig;
    public String cenaBigStr;
    public String cenaSmallStr;

    /**
     * Divides by one million and rounds half up to two decimals, so 1990000 gives 1.99 and 2995000
     * gives 3.0. Both prices get that value, and both strings come from the double, such as "1.99"
     * or "3.0". If parsing fails, the prices stay 0.
     */
    public Tovar(String val, long priceMicro )
    {
        valuta = val;
        cenaSmall=0;
        cenaBig=0;
        
        String num= priceMicro +"";

        try {
            double price = Double.parseDouble(num)/(1000*1000);
            price = new java.math.BigDecimal(Double.toString(price)).setScale(2, java.math.RoundingMode.HALF_UP).doubleValue();
            cenaSmall= price;
            cenaBig=price;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        cenaBigStr=cenaSmall+"";
        cenaSmallStr=cenaSmall+"";
    }
    public Tovar(String val, String bigStr, String smallStr, 
            String name, String description)
    {
        valuta = val;
        cenaBigStr = bigStr;
        cenaSmallStr = smallStr;
        int cenaKopSmall=getCenaKop(smallStr);
        int cenaKopBig  =getCenaKop(bigStr);
        cenaSmall= cenaKopSmall/100.0;
        cenaBig  = cenaKopBig/100.0;
        this.name=name;
        this.descr=description;
    }
    /**
     * Reads a decimal price string as hundredths: "12.34" gives 1234, "12.5" gives 1250, "7" gives
     * 700, and digits past the second decimal are ignored. Reading past the end throws, and the
     * catch keeps the sum so far, so "12." gives 1200. A string starting with the point, or one
     * that is not numeric, gives 0.
     */
    private static int getCenaKop(String cenaStr)
    {
        int cenaKop=0;

        int ind= cenaStr.indexOf('.');
        try
        {
            if(ind>0)
            {
                cenaKop=Integer.parseInt(cenaStr.substring(0, ind))*100;
                if(isDigit(cenaStr.charAt(ind+1)))
                {
                    cenaKop+=(cenaStr.charAt(ind+1)-'0')*10;
                    if(isDigit(cenaStr.charAt(ind+1+1)))
                    {
                        cenaKop+=(cenaStr.charAt(ind+1+1)-'0');
                    }
                }

            }
            else
            {
                    cenaKop=Integer.parseInt(cenaStr)*100;
            }
        }
        catch(Exception e)
        {

        }
        return cenaKop;
    }
    private static final boolean isDigit(char c)
    {
        if ( (c>='0') && (c<='9') )
            return true;
        return false;
    }
}
