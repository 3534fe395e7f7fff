/*
 * Holds a nullable user name, serialised by Gson as "name".
 */
package app.user

import com.google.gson.annotations.SerializedName

data class Username(
	@SerializedName("name") var name: String?
)
