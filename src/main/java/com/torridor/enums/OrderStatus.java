/*
 * Gives each order status three display strings. getStatus is the status label, and getValue and
 * getString are two further texts tied to that status; getString returns null for BOUGHT, ARRIVED
 * and FAIL. getOrderStatus turns a status name received as text into one of these constants.
 */
package com.torridor.enums;

public enum OrderStatus
{
	 NEW{
         @Override
         public String getValue()
         {
             return "付款";
         }
         
         @Override
         public String getString()
         {
             return "取消订单";
         }
         
         @Override
         public String getStatus()
         {
             return "待付款";
         }
         
     },
     PAIED{
         @Override
         public String getValue()
         {
             return "确认收货";
         }
         
         @Override
         public String getString()
         {
             return "查看物流";
         }
         
         @Override
         public String getStatus()
         {
             return "已付款，待发货";
         }
     },
     /**
      * BOUGHT and ARRIVED return identical strings from all three methods, so their text alone
      * can't tell them apart.
      */
     BOUGHT{
         @Override
         public String getValue()
         {
             return "已采购";
         }
         
         @Override
         public String getString()
         {
             // A null here means this status has no second text, so callers must check for null
             // before showing it.
             return null;
         }
         
         @Override
         public String getStatus()
         {
             return "已采购";
         }
         
     },
     SENT1{
         
         @Override
         public String getValue()
         {
             return "商家已发货，送达仓库中";
         }
         
         @Override
         public String getString()
         {
             return "查看物流";
         }
         
         @Override
         public String getStatus()
         {
        	 return "商家已发货，送达仓库中";
         }
     },
    
	 ARRIVED{
         
         @Override
         public String getValue()
         {
             return "已采购";
         }
         
         @Override
         public String getString()
         {
             return null;
         }
         
         @Override
         public String getStatus()
         {
        	 return "已采购";
         }
     },
     SENT2{
         
         @Override
         public String getValue()
         {
             return "确认收货";
         }
         
         @Override
         public String getString()
         {
             return "查看物流";
         }
         
         @Override
         public String getStatus()
         {
        	 return "已提交物流，待确认";
         }
     },
     OK{
         
         @Override
         public String getValue()
         {
             return "交易成功";
         }
         
         @Override
         public String getString()
         {
             return "发布晒单";
         }
         
         @Override
         public String getStatus()
         {
        	 return "交易成功";
         }
     },
     FAIL{
         
         @Override
         public String getValue()
         {
             // This value ends with a trailing space, unlike the status text.
             return "已取消 ";
         }
         
         @Override
         public String getString()
         {
             return null;
         }
         
         @Override
         public String getStatus()
         {
        	 return "订单已取消";
         }
     };
    /**
     * Each constant overrides all three methods with its own fixed strings.
     */
    public abstract String getValue();
    public abstract String getString();
    public abstract String getStatus();
    
    /**
     * Matches the declared status names, case-sensitively. Every other string
     * gives OK, so an unknown value maps to OK. A null status throws
     * NullPointerException.
     */
    public  static OrderStatus getOrderStatus(String status)
    {
    	
    	// Tests names in this order and falls back to OK: "SENT2" yields SENT2, while "sent2" or
    	// "DONE" fail every test and yield OK; the string "OK" also reaches OK only through that
    	// fallback.
    	return status.equals(NEW.name()) ? NEW : (status.equals(PAIED.name()) ? PAIED
    			: (status.equals(FAIL.name()) ? FAIL : (status.equals(SENT2.name()) ? SENT2
    			: (status.equals(BOUGHT.name()) ? BOUGHT : (status.equals(SENT1.name()) ? SENT1
    			: (status.equals(ARRIVED.name()) ? ARRIVED : OK))))));
    }
}
