// Stand-in for the marker interface of an outside ad SDK's activities (not rebuilt here): EventReporter times how
// long an activity that carries it stays in front.
package com.qq.e.base;

public interface IBase {
}
