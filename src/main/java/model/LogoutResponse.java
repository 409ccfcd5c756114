package model;

/**
 * Answer of the logout call. Its body is not read: a 200 answer is the success.
 */
public class LogoutResponse {
}
