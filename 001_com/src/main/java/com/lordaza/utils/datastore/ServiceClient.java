package com.lordaza.utils.datastore;

/**
 * ServiceCaller under the name some callers use.
 */
public class ServiceClient extends ServiceCaller {
}
