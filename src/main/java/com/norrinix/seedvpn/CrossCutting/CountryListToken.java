/*
 * Captures List<ServerFilter> as a Gson type, so list deserialization keeps the element type
 * despite erasure.
 */
package com.norrinix.seedvpn.CrossCutting;

import d4.ServerFilter;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class CountryListToken extends TypeToken<List<ServerFilter>> {
}
