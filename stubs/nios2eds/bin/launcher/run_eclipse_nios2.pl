# Stand-in for the Nios II Eclipse window of the host's Nios II tools; see stand_in_window.pl.
use FindBin;
require "$FindBin::Bin/stand_in_window.pl";
open_window("Nios II Eclipse", $ARGV[0]);
