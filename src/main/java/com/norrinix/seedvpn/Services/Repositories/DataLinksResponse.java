package com.norrinix.seedvpn.Services.Repositories;

import java.util.List;

import serialization.JsonName;

/**
 * JSON shape of the dynamic provider's reply: a "dataLinks" array of strings.
 */
class DataLinksResponse {
    @JsonName("dataLinks")
    public List<String> DataLinks;

    private DataLinksResponse() {
    }
}
