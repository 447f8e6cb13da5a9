package com.weltetia.jdsdk;

public final class R {
}
