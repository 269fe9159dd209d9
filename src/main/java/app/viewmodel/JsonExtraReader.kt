package app.viewmodel

import com.google.gson.Gson

/** Reads an object back from the JSON another screen passed in an intent extra. */
class JsonExtraReader {
    fun <T> fromJson(cls: Class<T>, json: String?): T? = Gson().fromJson(json, cls)
}
