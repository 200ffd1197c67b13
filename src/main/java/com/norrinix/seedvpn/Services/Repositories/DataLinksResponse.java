/*
 * Gson target whose "dataLinks" JSON array becomes a list of link strings.
 */
package com.norrinix.seedvpn.Services.Repositories;

import java.util.List;

import com.google.gson.annotations.SerializedName;

class DataLinksResponse {
    @SerializedName("dataLinks")
    public List<String> DataLinks;

    private DataLinksResponse() {
    }
}
