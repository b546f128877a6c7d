package analytics

/** The analytics event reporter, under the name the pair popup uses. */
typealias DataReporter = report.EventReporter
