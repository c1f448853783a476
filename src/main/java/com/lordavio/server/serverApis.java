/*
 * Holds one public, non-final static base address for the API endpoint.
 */
package com.lordavio.server;

public class serverApis {

	public static String API_BASE_PATH = "https://stagingapp.vpnservice.example/api.php";

}
