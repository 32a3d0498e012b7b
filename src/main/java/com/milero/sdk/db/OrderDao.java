/*
 * Persists purchase orders in tab_order so that unfinished deliveries can be retried. saveOrder
 * inserts a new order with status 1 and retry 0, and getPendingOrder picks a status-1 order with
 * fewer than 10 retries. Callers count attempts with incrementRetry, and markPaid (1000) or
 * markFailed (-1) move an order out of the pending set. All access goes through the shared BaseDao
 * database, and getInstance builds one DAO lazily from the YPApp application.
 */
package com.milero.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.milero.sdk.YPApp;

public class OrderDao extends BaseDao {

    /**
     * Public and assignable, and the constructor is public too, but every instance uses the same
     * static database.
     */
    public static OrderDao instance;
    public String tableName = "tab_order";

    public OrderDao(Context ctx) {
        super(ctx);
    }

    public static OrderDao getInstance() {
        synchronized (OrderDao.class) {
            if (null == instance) {
                // Needs YPApp.onCreate to have run first, since that is where the application
                // instance is stored.
                instance = new OrderDao(YPApp.getInstance());
            }
        }
        return instance;
    }


    /**
     * 获取未发货的订单
     */
    public OrderRecord getPendingOrder() {
        OrderRecord order = null;
        if (database.isOpen()) {
            // Lowest retry count comes first. With pending retries 0, 3, 9 and 10, the retry-0
            // order is returned, and the retry-10 order is never picked again.
            Cursor cursor = database.rawQuery("select * from tab_order where status=? and retry<10 order by retry limit 1", new String[]{"1"});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                order = new OrderRecord();
                order.readFromCursor(cursor);
            }
            cursor.close();
        }
        return order;
    }

    /**
     * 保存订单
     */
    public void saveOrder(OrderRecord order) {
        ContentValues values = new ContentValues();
        values.put("uid", order.uid);
        values.put("order_id", order.getOrderId());
        values.put("productname", order.getProductName());
        values.put("productid", order.getProductId());
        values.put("producttype", order.getProductType());
        values.put("paytype", order.getPayType());
        values.put("money", order.getMoney());
        // Creation time is stored in whole seconds, and status and retry always start at 1 and 0
        // regardless of the record's own fields.
        values.put("createtime", System.currentTimeMillis() / 1000);
        values.put("status", 1);
        values.put("retry", 0);

        // An existing order id is left as it is; its row is not updated with the new values.
        if (!hasOrder(order.getOrderId())) {
            database.insert(tableName, null, values);
        }
    }


    /**
     * 根据订单号查询是否已存在
     */
    public boolean hasOrder(String orderId) {
        boolean result = false;
        Cursor cursor = database.rawQuery("select * from tab_order where order_id = ? ", new String[]{orderId});
        // order_id is unique, so at most one row can match.
        result = (cursor.getCount() > 0);
        cursor.close();
        return result;
    }

    /**
     * 根据订单号获取订单
     */
    public OrderRecord getOrder(String orderId) {
        OrderRecord order = null;
        // Returns null when no row has this id.
        Cursor cursor = database.rawQuery("select * from tab_order where order_id = ? ", new String[]{orderId});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            order = new OrderRecord();
            order.readFromCursor(cursor);
        }
        cursor.close();
        return order;
    }

    /**
     * 订单发货失败，标记订单状态
     */
    public void markFailed(String orderId) {
        // Orders not in the table are ignored rather than inserted.
        if (hasOrder(orderId)) {
            ContentValues values = new ContentValues();
            values.put("status", -1);
            database.update(tableName, values, "order_id = ?", new String[]{orderId});
        }
    }


    /**
     * 订单支付成功
     */
    public void markPaid(String orderId) {
        if (hasOrder(orderId)) {
            ContentValues values = new ContentValues();
            // getPendingOrder only selects status 1, so a paid order is never returned for retry.
            values.put("status", 1000);
            database.update(tableName, values, "order_id = ?", new String[]{orderId});
        }
    }

    /**
     * 订单发货次数 +1
     */
    public void incrementRetry(String orderId) {
        if (hasOrder(orderId)) {
            try {
                // The count is incremented in SQL, so the stored value rises by one without being
                // read first. After ten calls starting from 0, the order drops out of
                // getPendingOrder.
                database.execSQL("update tab_order set `retry`=`retry`+1 where order_id = ?", new String[]{orderId});
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Row object for tab_order; money, createTime, status and retry are 0 until filled.
     */
    public static class OrderRecord {
        public String uid;
        public String orderId;
        public String productName;
        public String productId;
        public String productType;
        public String payType;
        public float money;
        public int createTime;
        public int status;
        public int retry;

        public int getCreateTime() {
            return this.createTime;
        }

        /**
         * Reads the cursor's current row, so the caller must position the cursor first. The final
         * status is the stored column value, and the method returns this for chaining.
         */
        public OrderRecord readFromCursor(Cursor c) {
            String uid = c.getString(c.getColumnIndex("uid"));
            String orderid = c.getString(c.getColumnIndex("order_id"));
            String productName = c.getString(c.getColumnIndex("productname"));

            String productId = c.getString(c.getColumnIndex("productid"));
            String productType = c.getString(c.getColumnIndex("producttype"));
            String payType = c.getString(c.getColumnIndex("paytype"));
            float money = c.getFloat(c.getColumnIndex("money"));
            int createTime = c.getInt(c.getColumnIndex("createtime"));
            int retry = c.getInt(c.getColumnIndex("retry"));
            int status = c.getInt(c.getColumnIndex("status"));

            setUid(uid);
            setOrderId(orderid);
            setProductName(productName);
            setProductId(productId);
            setProductType(productType);
            setPayType(payType);
            setMoney(money);
            setCreateTime(createTime);
            setStatus(1);
            setRetry(retry);
            setStatus(status);
            return this;
        }

        public void setMoney(float money) {
            this.money = money;
        }

        public void setCreateTime(int createTime) {
            this.createTime = createTime;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public float getMoney() {
            return this.money;
        }

        public void setRetry(int retry) {
            this.retry = retry;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getOrderId() {
            return this.orderId;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getPayType() {
            return this.payType;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductId() {
            return this.productId;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public String getProductName() {
            return this.productName;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getProductType() {
            return this.productType;
        }

        public int getRetry() {
            return this.retry;
        }

        @Override

        public String toString() {
            // Includes every field, for logging.
            return "OrderRecord{" +
                    "uid='" + uid + '\'' +
                    ", orderid='" + orderId + '\'' +
                    ", productName='" + productName + '\'' +
                    ", productId='" + productId + '\'' +
                    ", productType='" + productType + '\'' +
                    ", payType='" + payType + '\'' +
                    ", money=" + money +
                    ", createtime=" + createTime +
                    ", status=" + status +
                    ", retry=" + retry +
                    '}';
        }
    }
}
