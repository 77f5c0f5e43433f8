/*
 * Gson fills these from show() data lacking aliPayInfo; its string fields become Intent extras.
 */
package plugin;

public class RobaoBean {
    public Object aliPayInfo;
    public String merchant_id;
    public String seller_email;
    public String member_id;
    public String order_no;
    public String total_fee;
    public String title;
    public String body;
    public String notify_url;
    public int pay_type;
}
