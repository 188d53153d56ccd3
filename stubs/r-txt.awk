# Stand-in for the R class that an app build gives an Android library: turns an AAR's R.txt into
# the R.java of package pkg. The library's R.txt leaves its ids 0, which View.setTag refuses, so
# each type's ids are numbered here from base, a package id of their own for each library.
BEGIN { print "package " pkg ";\n\npublic final class R {" }
{
  if (!($2 in body)) { order[++n] = $2; type[$2] = n }
  value = $4; for (i = 5; i <= NF; i++) value = value " " $i
  if ($1 == "int" && $2 != "styleable") value = sprintf("0x%x", base + type[$2] * 65536 + (++count[$2]))
  body[$2] = body[$2] "    public static " $1 " " $3 " = " value ";\n"
}
END {
  for (i = 1; i <= n; i++) print "  public static final class " order[i] " {\n" body[order[i]] "  }"
  print "}"
}
