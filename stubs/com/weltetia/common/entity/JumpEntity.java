// Stand-in for the maker's common JumpEntity: the bean that a jump's JSON is read into for the live
// player (the tree reads none of its fields).
package com.weltetia.common.entity;

public class JumpEntity {
}
