package network

interface ApiService2 {

    suspend fun post(url: String, body: String, headers: Map<String, String>): ApiResponse2
}
