package controller;

/** Controller of the earbud device whose logs the log manager collects. */
public class DeviceController {
}
