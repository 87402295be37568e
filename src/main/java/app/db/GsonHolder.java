/*
 * Holds one Gson instance with default settings; the constructor argument does not change it,
 * since both branches create a plain new Gson().
 */
package app.db;

import com.google.gson.Gson;

public final class GsonHolder {
    public final Gson gson;

    public GsonHolder(int i) {
        switch (i) {
            case 1:
                this.gson = new Gson();
                return;
            default:
                this.gson = new Gson();
                return;
        }
    }
}
