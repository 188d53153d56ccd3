// Stand-in for AlertView's OnItemClickListener (com.bigkoo.alertview), not served by any registry here.
package com.bigkoo.alertview;

public interface OnItemClickListener {
    void onItemClick(Object alertView, int position);
}
