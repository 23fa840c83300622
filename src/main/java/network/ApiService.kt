/*
 * One suspending POST; ApiManager implements it and ApiClient calls it.
 */
package network

interface ApiService {

    suspend fun post(url: String, body: String, headers: Map<String, String>): NetworkResponse
}
