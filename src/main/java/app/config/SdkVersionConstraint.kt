/*
 * Declares a constraint named sdkVersion whose value is the fixed string 5.1.1.
 */
package app.config

class SdkVersionConstraint : ConstraintBase("sdkVersion", "5.1.1", 0) {

    val version = "5.1.1"

    override fun getValue(): Any {
        return version
    }
}
