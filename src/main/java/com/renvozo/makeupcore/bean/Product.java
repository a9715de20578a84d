package com.renvozo.makeupcore.bean;

import java.io.Serializable;

/**
 * A cosmetic product of the try-on module.
 */
public class Product implements Serializable {

    private long productId;
    private String name;
    private String pic;

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

}
