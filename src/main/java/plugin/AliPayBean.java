/*
 * Gson fills this single field from the data JSON passed to show().
 */
package plugin;

public class AliPayBean {
    public String aliPayInfo;
}
