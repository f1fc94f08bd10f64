package app.logging

/**
 * The logging configuration ConfigHolder carries; no member of it is read.
 */
class LogConfig
