// Stand-in for the remote-control service that the app can bind to; it is not here. The app names only its type.
package com.remote.service;

public class RemoteService {
}
