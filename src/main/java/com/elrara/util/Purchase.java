package com.elrara.util;

import org.json.JSONException;
import org.json.JSONObject;

// A purchase, from the JSON that the billing service signs
public class Purchase
{
    private final String mOriginalJson;
    private final String mSku;

    Purchase(String json) throws JSONException
    {
        mOriginalJson = json;
        // Throws JSONException for malformed JSON or a missing productId; the raw text is kept for
        // toString.
        mSku = new JSONObject(json).getString("productId");
    }

    public String getSku()
    {
        return mSku;
    }

    @Override
    public String toString()
    {
        return "Purchase: " + mOriginalJson;
    }
}
