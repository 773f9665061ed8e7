// Stand-in for Google Play billing: a product details query, the product ids and their type.
package com.android.billingclient.api;

import java.util.List;

public class m {
    final List<String> ids;

    private m(List<String> ids) {
        this.ids = ids;
    }

    public static a_2 c() {
        return new a_2();
    }

    public static class a_2 {
        private List<String> ids;

        public a_2 b(List<String> ids) {
            this.ids = ids;
            return this;
        }

        public a_2 c(String type) {
            return this;
        }

        public m a() {
            return new m(ids);
        }
    }
}
