package app.ui

/** Title row of a result group in the search overlay: the result type and how many it holds. */
class SectionHeader(val type: String, val count: Int)
